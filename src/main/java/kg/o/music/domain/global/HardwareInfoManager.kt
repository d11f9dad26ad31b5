/*
 * Contract for reading the app's build version and build-date version.
 */
package kg.o.music.domain.global

interface HardwareInfoManager {

    fun getAppBuildDateVersion(): String
    fun getAppBuildVersion(): String
}
