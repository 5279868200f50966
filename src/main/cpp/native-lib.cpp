// native-lib: MainActivity loads this library when it starts. The app declares no native
// method, so the library holds no function.
