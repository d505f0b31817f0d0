#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar-files: their classes go to
# target/classes (target/test-classes for test/), since Maven puts no AAR on a class path. Then it generates R (com.calvomex.chat, com.calvomex.baselibrary and each library that reads its own R) and
# the resource APK that Robolectric reads, with Debian's aapt against the API-29 framework-res.apk.
# Library res is staged with the three syntactic rewrites aapt1 needs (shared/inventory/third-party.md §2).
set -eu
cd "$(dirname "$0")/.."
t=target; stage=$t/aar-res
if [ ! -f "$t/aar/.done" ]; then
  rm -rf "$t/aar"; mkdir -p "$t/aar" "$t/classes" "$t/test-classes"
  for f in $t/aar-files/*.aar $t/aar-files/test/*.aar; do
    name=$(basename "$f" .aar); d=$t/aar/$name; out=$t/classes
    case "$f" in */test/*) out=$t/test-classes ;; esac
    unzip -q -o "$f" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || [ $? -eq 11 ]
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$out"; done
    rm -rf "$d/classes.jar" "$d/libs"
  done
  touch "$t/aar/.done"
fi
rm -rf "$stage" "$t/generated-sources/r" "$t/app.ap_"; mkdir -p "$stage" "$t/generated-sources/r"
packages=com.calvomex.baselibrary; res_args=()
for d in $t/aar/*/; do
  name=$(basename "$d")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" "$stage/$name"
  # 1. <id name="X"/> -> <item type="id" name="X"/>; 2. no format on framework attrs in styleables
  find "$stage/$name" -path '*/values*/*.xml' -exec perl -0pi -e \
    's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
     s/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/<attr name="$1"/g;
     s/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/<attr name="$1"/g' {} +
  # 3. declare every @+id that the library's values don't
  declared=$(cat "$stage/$name"/values*/*.xml 2>/dev/null \
    | perl -ne 'print(($1 // $2), "\n") while /<item[^>]*name="([^"]+)"[^>]*type="id"|<item[^>]*type="id"[^>]*name="([^"]+)"/g' | sort -u)
  mkdir -p "$stage/$name/values"
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$stage/$name" | sed 's/@+id\///' | sort -u \
    | comm -23 - <(echo "$declared") \
    | awk 'BEGIN{print "<resources>"} {print "  <item type=\"id\" name=\"" $0 "\"/>"} END{print "</resources>"}' \
    > "$stage/$name/values/zz_staged_ids.xml"
  pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")
  packages="$packages:$pkg"; res_args+=(-S "$stage/$name")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$packages" \
  -J "$t/generated-sources/r" -F "$t/app.ap_" 2>&1 | { grep -v 'iCCP' || true; }
exit "${PIPESTATUS[0]}"
