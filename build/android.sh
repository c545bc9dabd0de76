#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
# unpacks the AARs that maven-dependency-plugin copied to target/aars/<scope>/, puts their classes on the
# class path (compile scope -> target/classes, test scope -> target/test-classes), links the app's resources
# with theirs through Debian's aapt (R for every package, target/resources.ap_) and writes the file through
# which Robolectric finds those resources.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "android.sh: aapt missing (apt-get install aapt android-framework-res)"; exit 1; }

unpacked=$target/aars-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=()
for scope in compile test; do
  dest=$target/classes
  [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -qo "$jar" -d "$dest" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; }
    done
    if [ "$scope" = compile ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done

extra=com.dalnovan.aspdealer:com.lannorio.common
for p in "${packages[@]}"; do extra=$extra:$p; done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$top/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.dalnovan.kolonmini
PROPS
