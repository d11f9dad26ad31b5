// Stand-in for ExoPlayer 2.7's Timeline: only used as a type (the listener callbacks). The stand-in
// describes no windows or periods.
package com.google.android.exoplayer2;

public class Timeline {
}
