#!/usr/bin/env bash
# Unpacks the library AARs into target/classes and links the app's and the libraries' resources with aapt,
# making R.java (for the manifest package, the extra packages the code names and each library with resources)
# and the resource apk Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res=(-S src/main/res)
pkgs=com.horror.stories.app
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  unzip -qo "$f" -d "$d"
  out=$T/classes; [[ $n == monitor-* ]] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d $out || true; }; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2); fi
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_
