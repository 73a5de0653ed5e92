#!/usr/bin/env bash
# Unpacks the AARs that Maven fetched (classes onto the class path, res/ for aapt) and makes the R
# classes and the resource package (resources.ap_) that Robolectric reads, with Debian's aapt.
set -euo pipefail
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aar-x"
res_args=() pkgs=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar-x/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' || true
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$out"/test-aar/*.aar; do
  unzip -qo "$aar" classes.jar -d "$out/test-aar/x"
  unzip -qqo "$out/test-aar/x/classes.jar" -d "$out/test-classes" -x 'META-INF/*' || true
done
extra=$(IFS=:; echo "${pkgs[*]}"):ai.ralnerel.yql.android.base:ai.ralnerel.yql.android.im:com.ralnerel.ai.android.collection
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" --extra-packages "$extra"
# The collection module's R2 holds the same ids as its R.
r="$out/generated-sources/r/com/ralnerel/ai/android/collection"
sed 's/public final class R {/public final class R2 {/' "$r/R.java" > "$r/R2.java"
