#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes, or
# target/test-classes for test-only ones) and compiles the resources with Debian's aapt into
# target/resources.ap_ and target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar/x
res=() pkgs=()
for aar in $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar/x/$name
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  dest=$t/test-classes
  if [ -f "$t/aar/main/$name.aar" ]; then dest=$t/classes; fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
  done
  [ "$dest" = "$t/classes" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if { [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || [ -s "$d/R.txt" ]; } && [ "$pkg" != androidx.core ]; then
    pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
