/*
 * Stand-in for ILOG's native oplb library. The project loads it with System.loadLibrary("oplb")
 * before it uses ILOG; the Java stand-in in ilog.* needs no native code, so loading is all it
 * serves. Built by stubs/pom.xml into target/native/liboplb.so.
 */
#define JNI_VERSION_1_8 0x00010008

int JNI_OnLoad(void *vm, void *reserved)
{
    return JNI_VERSION_1_8;
}
