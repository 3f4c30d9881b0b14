#!/bin/bash
# Builds R.java (app + every AAR package that has resources) and the resource apk that
# Robolectric loads (binary resources mode), with Debian's aapt.
# usage: aapt.sh MANIFEST APP_RES_DIR AAR_DIR FRAMEWORK_RES_APK R_JAVA_OUT RESOURCE_APK_OUT
set -euo pipefail
manifest=$1 appres=$2 aardir=$3 framework=$4 rjava=$5 apk=$6
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
res_args=(-S "$appres")
pkgs=()
for d in "$aardir"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  has_res=0; has_r=0
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && has_res=1
  [ -s "$d/R.txt" ] && has_r=1
  if [ $has_res = 1 ]; then
    # aapt2 writes <id name="x"/> into library values; the old aapt only knows <item type="id" name="x"/>
    find "$d/res" -path '*/values*' -name '*.xml' -exec grep -l '<id ' {} + 2>/dev/null \
      | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
    res_args+=(-S "${d%/}/res")
  fi
  if [ $has_res = 1 ] || [ $has_r = 1 ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$rjava" "$(dirname "$apk")"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" \
  -I "$framework" \
  ${extra:+--extra-packages "$extra"} \
  -J "$rjava" -F "$apk"
