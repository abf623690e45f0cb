#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run from pom.xml in generate-sources after the
# AARs are copied into target/aars: they are unpacked, their classes go on the class path, Debian's
# aapt makes R and the resource package, and Robolectric is told where to find them.
set -euo pipefail
cd "$(dirname "$0")/.."
target="$PWD/target"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# AAR classes: those of target/test-aars (Robolectric's) belong to the tests, the rest to the app.
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done
for jar in "$target"/aars/*/classes.jar; do
    unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
done
for jar in "$target"/test-aars/*/classes.jar; do
    unzip -qo "$jar" -d "$target/test-classes" -x 'META-INF/*'
done

args=()
packages=()
for aar in "$target"/aars/*/; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        args+=(-S "$aar/res")
    fi
    if [ -s "$aar/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The project keeps its own Manifest class (src/main/java/com/priviren/kantipur/Manifest.java).
rm -f "$target/generated-sources/r/com/priviren/kantipur/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.priviren.kantipur
PROPS
