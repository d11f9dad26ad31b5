/*
 * Two kinds of player error, NO_INTERNET and UNDEFINED.
 */
package common.player.entity;

public enum ErrorType {
    NO_INTERNET,
    UNDEFINED
}
