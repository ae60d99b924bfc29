#!/usr/bin/env bash
# The Android steps of the Maven build (pom.xml, generate-sources):
# 1. each AAR's classes.jar and libs/*.jar are unpacked into target/classes (main AARs) or
#    target/test-classes (test-only AARs), where both compilers and the tests find them;
# 2. Debian's aapt (v1) makes R for com.daldefen.android and for every AAR package, and the resource
#    apk, from src/main/res and the AARs' res/ (three aapt2-only forms rewritten for aapt v1);
# 3. Robolectric's com/android/tools/test_config.properties points at the manifest, resources and assets.
set -euo pipefail
base=$1
target=$2
aapt_jar=/usr/share/android-framework-res/framework-res.apk
work=$target/android
rm -rf "$work"
mkdir -p "$work/aar" "$work/assets" "$target/classes" "$target/test-classes" \
  "$target/generated-sources/aapt" "$target/generated-test-resources/com/android/tools"

split() { tr ':' '\n' < "$1" | sed '/^$/d' || true; }
main_aars=$(split "$target/aars.txt")
test_aars=$(split "$target/test-aars.txt")

unzip_ok() { unzip "$@" || [ $? -eq 11 ]; }   # 11: nothing matched (an AAR without res/ or libs/)

classes_into() {   # $1 aar, $2 directory
  local tmp
  tmp=$(mktemp -d)
  unzip_ok -q -o "$1" 'classes.jar' 'libs/*.jar' -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip_ok -q -o "$jar" -x 'META-INF/*' -d "$2"
    [ -f "$jar" ] && unzip_ok -q -o "$jar" 'META-INF/*.kotlin_module' -d "$2"
  done
  rm -rf "$tmp"
}

res_dirs=()
packages=()
n=0
for aar in $main_aars; do
  classes_into "$aar" "$target/classes"
  n=$((n + 1))
  dir=$work/aar/$n
  mkdir -p "$dir"
  unzip_ok -q -o "$aar" 'AndroidManifest.xml' 'res/*' 'assets/*' -d "$dir"
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$work/assets/"; fi
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name=".."/>, a format on a redeclared android: attr, nor a forward @id.
    find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e \
      's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g'
    find "$dir/res" \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' \) -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
    res_dirs+=(-S "$dir/res")
  fi
done
for aar in $test_aars; do
  case " $(echo $main_aars) " in *" $aar "*) ;; *) classes_into "$aar" "$target/test-classes" ;; esac
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.daldefen.android' | paste -sd: -)
cp "$base/src/main/AndroidManifest.xml" "$work/AndroidManifest.xml"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$work/assets/"
aapt package -f -m --auto-add-overlay \
  -M "$work/AndroidManifest.xml" -I "$aapt_jar" \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  -A "$work/assets" \
  -J "$target/generated-sources/aapt" \
  --extra-packages "$extra" \
  -F "$work/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$work/AndroidManifest.xml
android_merged_assets=$work/assets
android_resource_apk=$work/resources.ap_
android_custom_package=com.daldefen.android
EOF
