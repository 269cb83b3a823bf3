#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar/main: the app's, target/aar/all: with the tests'),
# puts their classes on the class paths and makes R and the resource apk with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=()
pkgs=()
for aar in "$t"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    out=$t/test-classes
    [ -f "$t/aar/main/$name.aar" ] && out=$t/classes
    d=$t/aar/x/$name
    rm -rf "$d" && mkdir -p "$d" "$out" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    [ "$out" = "$t/classes" ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt 1 does not take the <id name="x"/> shorthand.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/app-resources.apk" --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
