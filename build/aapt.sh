#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks each AAR in target/aars, puts its classes into
# target/classes (so they are on the compile and test class paths), then runs Debian's aapt over
# the app's res and every AAR's res to make R (for the app and each library package) and
# target/resources.ap_, which Robolectric loads.
# Usage: aapt.sh <basedir> <target dir> <aapt> <framework-res.apk>
set -e
b="$1"; t="$2"; aapt="$3"; framework="$4"
mkdir -p "$t/classes" "$t/generated-sources/r"
res=()
pkgs=""
for a in "$t"/aars/*.aar; do
  d="${a%.aar}"
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$t/classes" && jar xf "$j" && rm -rf META-INF); fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
"$aapt" package -f -m --auto-add-overlay -M "$b/src/main/AndroidManifest.xml" -S "$b/src/main/res" "${res[@]}" \
  -A "$b/src/main/assets" -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "${pkgs#:}"
