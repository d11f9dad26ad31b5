// Stand-in for Fabric's Kit: the type of the parts given to Fabric.with(). It does nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
