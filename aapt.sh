#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars and links all resources with Debian's aapt 1
# (see shared/android-build.md): classes.jar into target/classes (monitor's into target/test-classes),
# R.java into target/generated-sources/r, the resource table into target/resources.ap_.
set -e
cd target
mkdir -p aar classes test-classes generated-sources/r
res="" pkgs=""
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
  case "$d" in *monitor-*) out=test-classes ;; *) out=classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ --extra-packages "${pkgs#:}"
sed -i 's/public static final class xml /public static final class navigation /' generated-sources/r/com/zalbelix/eaglesapp/R.java
