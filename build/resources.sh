#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars.txt) and runs Debian's aapt once:
# it writes fr.jallevik.R, fr.jallevik.playmoweblibrary.R and each AAR's R to
# target/generated-sources/r, and the resource apk that Robolectric reads to target/app.ap_.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=() packages=(fr.jallevik.playmoweblibrary)
while read -r line; do
  case "$line" in *:aar:*) ;; *) continue ;; esac
  file=${line##*:}; coords=${line%:*}
  IFS=: read -r group artifact _ _ scope <<<"$(echo "$coords" | tr -d ' ')"
  dir=$t/aar/$group.$artifact
  out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
  if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$file" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
  fi
  if [ "$scope" != test ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < $t/aars.txt
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$framework" --extra-packages "$extra" -J $t/generated-sources/r -F $t/app.ap_
