#!/bin/bash
# Unpacks each AAR (classes into target/classes or target/test-classes), then aapt
# makes the R classes and the resource apk (with the app's and the map jar's assets) that
# Robolectric reads.
set -e
framework=$1
t=target
unpack() { # aar-folder class-folder
  for aar in $(find "$t/aars/$1" -name '*.aar' | sort); do
    d=$t/aar/$1/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d" "$2"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  return 0
}
unpack main "$t/classes"
unpack test "$t/test-classes"
res=""
for r in $(find "$t/aar/main" -mindepth 2 -maxdepth 2 -name res -type d | sort); do res="$res -S $r"; done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml \
  -S src/main/res $res -A src/main/assets -A "$t/jar-assets/assets" \
  --extra-packages com.welvatia.dialog.res:android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.transition:android.support.v7.cardview:android.support.v7.recyclerview:com.facebook.drawee:com.yalantis.ucrop \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
