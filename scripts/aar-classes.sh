#!/usr/bin/env bash
# Unzip classes.jar and libs/*.jar of every .aar in $1 into class directory $2.
set -euo pipefail
AARS=$1; DEST=$2
mkdir -p "$DEST"
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
shopt -s nullglob
n=0
for a in "$AARS"/*.aar; do
  rm -rf "$tmp"/x; mkdir "$tmp"/x
  unzip -qo "$a" 'classes.jar' 'libs/*' -d "$tmp"/x 2>/dev/null || true
  for j in "$tmp"/x/classes.jar "$tmp"/x/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$DEST"
  done
  n=$((n+1))
done
rm -f "$DEST/META-INF/MANIFEST.MF"
echo "aar-classes.sh: classes of $n AARs -> $DEST"
