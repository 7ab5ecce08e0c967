#!/usr/bin/env bash
# The Android half of the Maven build (run by exec-maven-plugin at generate-sources).
# Maven leaves AARs off the class path: this unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes on the class path (target/classes), and links the app's
# resources with every AAR's res/ through Debian's aapt into the R classes and the resource apk
# that Robolectric reads (named in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=()
pkgs=(com.example.threelibrary com.baidu.cloud.videoplayer.demo)
for f in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x '*/R.class' '*/R$*.class' >/dev/null 2>&1
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
# SmartRefreshLayout 2 is compiled against the Support Library: rename to AndroidX (Jetifier's job).
java -cp "$T/tools/*" build/Jetify.java "$T/classes/com/scwang"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
here=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_resource_apk=$here/$T/resources.ap_
android_custom_package=com.obrania.guangchangwu
PROPS
