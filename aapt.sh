#!/usr/bin/env bash
# Run by Maven from target/: puts the classes of the AARs that the build copied to aar/ into
# classes/, and makes R (for the app and each library) and resources.ap_ with Debian's aapt.
# $1: the framework-res.apk to link against.
set -e
res= pkgs=
for a in aar/*.aar; do
  d=aar/$(basename "$a" .aar)
  rm -rf "$d"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d classes -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I "$1" \
  -S ../src/main/res $res -J generated-sources/r --extra-packages "${pkgs#:}" -F resources.ap_
