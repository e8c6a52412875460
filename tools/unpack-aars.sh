#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars into a folder of its own and puts its jars
# (classes.jar, libs/*.jar) into target/classes, since Maven puts no AAR on a class path.
set -euo pipefail
target=$1
mkdir -p "$target/classes"
shopt -s nullglob
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
  done
done
exit 0
