package kg.o.music

/**
 * The JVM's system class loader for the tests and the start (surefire's argLine names it). It hands
 * every class to the class path as the default one does, but answers "no such class" for
 * android.os.Build$VERSION. RxJava 1 (RxBinding, in the search screen) asks the system loader for
 * that class to learn whether it runs on Android; there it finds android-all's uninstrumented copy,
 * whose static initialiser fails outside Robolectric's sandbox, and the error it throws is not one
 * RxJava catches.
 */
class HostClassLoader(parent: ClassLoader) : ClassLoader(parent) {

    override fun loadClass(name: String, resolve: Boolean): Class<*> {
        if (name == "android.os.Build\$VERSION") throw ClassNotFoundException(name)
        return super.loadClass(name, resolve)
    }
}
