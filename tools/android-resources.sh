#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to $1/aars, puts
# their classes on the class path (target/classes, test AARs in target/test-classes), compiles the
# app's resources with the AARs' ones by aapt into R.java and an .ap_, and writes the file that
# tells Robolectric where the manifest and resources are.
# $1: the build directory; $2: framework-res.apk for aapt -I.
set -euo pipefail
build=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$build/classes" "$build/test-classes" "$build/aar" "$build/generated-sources/r" "$build/test-config/com/android/tools" "$build/tmp"

unpack() { # $1: aar, $2: classes folder
    local name dir
    name=$(basename "$1" .aar)
    dir="$build/aar/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$1" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'; fi
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'; done
        touch "$dir/.done"
    fi
}

res_args=()
packages=()
for aar in "$build"/aars/main/*.aar; do
    unpack "$aar" "$build/classes"
    dir="$build/aar/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$build"/aars/test/*.aar; do
    [ -f "$build/aars/main/$(basename "$aar")" ] || unpack "$aar" "$build/test-classes"
done

r="$build/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
    "${res_args[@]}" -I "$framework" -J "$r" -F "$build/resources.ap_" 2>&1 \
    | grep -v '^warning' || true
[ -f "$r/videomedia/mp3cutter/R.java" ] || { echo "aapt failed" >&2; exit 1; }

# Library R classes: each library package's R extends the app's, whose inner classes lose final.
sed -i 's/public static final class/public static class/' "$r/videomedia/mp3cutter/R.java"
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = videomedia.mp3cutter ] && continue
    mkdir -p "$r/${pkg//.//}"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for cls in $(grep -o 'public static class [a-z]*' "$r/videomedia/mp3cutter/R.java" | awk '{print $4}'); do
            echo "    public static final class $cls extends videomedia.mp3cutter.R.$cls {}"
        done
        echo "}"
    } > "$r/${pkg//.//}/R.java"
done

cat > "$build/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=videomedia.mp3cutter
PROPS
