#!/bin/bash
# Run by the pom in target/ (phase initialize): unpacks each AAR that dependency:copy-dependencies put
# in target/aar, puts its classes on the class path (the test-only AARs on the test class path),
# makes R and resources.ap_ with Debian's aapt, and builds native-lib with gcc for the test JVM.
set -e
base=$1
mkdir -p aar-x classes test-classes generated-sources/r native
S=
P=
for f in aar/*.aar; do
  n=$(basename "$f" .aar)
  rm -rf "aar-x/$n"
  python3 -m zipfile -e "$f" "aar-x/$n"
  case $n in
    monitor|espresso-idling-resource) python3 -m zipfile -e "aar-x/$n/classes.jar" test-classes; continue ;;
  esac
  if [ -f "aar-x/$n/classes.jar" ]; then python3 -m zipfile -e "aar-x/$n/classes.jar" classes; fi
  if [ -d "aar-x/$n/res" ]; then
    # aapt v1 does not know <id name="x"/>
    find "aar-x/$n/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' {} +
    S="$S -S aar-x/$n/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar-x/$n/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" -J generated-sources/r -F resources.ap_
gcc -shared -fPIC -o native/libnative-lib.so "$base/src/main/cpp/native-lib.cpp"
