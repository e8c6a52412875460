#!/usr/bin/env bash
# Makes R for the app and for each package whose classes read their own R (the AARs' and the
# maker's libraries'), with Debian's aapt: the app's res first, each AAR's res as an overlay.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
out="$target/generated-sources/r"
rm -rf "$out"
mkdir -p "$out"
args=(-S "$base/src/main/res")
packages="com.test.rommatch:com.to.tosdk:com.fc.lib_tosdk:com.ft.lib_common"
shopt -s nullglob
for dir in "$target"/aars/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
  -I "$framework" -J "$out" -F "$target/resources.ap_" --extra-packages "$packages"
