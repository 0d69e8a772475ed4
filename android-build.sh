#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml). Maven puts no AAR on a class path, so this takes the
# classes out of each AAR that Maven resolved (target/aar-*.txt), runs aapt once over the app's and
# the AARs' resources to make R and the resource APK, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
T=$base/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res=()
packages=()
n=0
# unpack AAR CLASSES_DIR: its jars into the class folder; its res and R package noted for aapt
unpack() {
    n=$((n + 1))
    local dir="$T/aar/$n-$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}

mapfile -t compile_aars < <(tr ':' '\n' < "$T/aar-compile.txt" | grep -v '^$' || true)
mapfile -t test_aars < <(tr ':' '\n' < "$T/aar-test.txt" | grep -v '^$' || true)
for aar in "${compile_aars[@]}"; do unpack "$aar" "$T/classes"; done
for aar in "${test_aars[@]}"; do
    if ! printf '%s\n' "${compile_aars[@]}" | grep -qxF "$aar"; then unpack "$aar" "$T/test-classes"; fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dalvolia
EOF
