#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each AAR's classes into target/classes (test-only
# ones into target/test-classes), then let aapt make R for the app and every library package and
# the resource package (target/resources.ap_) that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aars"
res_args=()
packages=()
unpack() { # aar, classes dir
    local dir="$target/aars/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
}
while read -r aar || [ -n "$aar" ]; do [ -n "$aar" ] && unpack "$aar" "$target/classes"; done < <(tr ':' '\n' < "$target/aars-main.txt")
while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] && ! grep -qF "$aar" "$target/aars-main.txt" && unpack "$aar" "$target/test-classes"
done < <(tr ':' '\n' < "$target/aars-test.txt")
extra=$(printf '%s\n' "${packages[@]}" | grep . | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
