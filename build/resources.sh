#!/usr/bin/env bash
# Compiles the app's resources, with those of the AARs, into R.java files and a resource APK for Robolectric.
# Runs from app/ (Maven's working directory for that module).
set -euo pipefail
t=target; libs=../android-libs/target/aar
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S ../src/main/res); pkgs=()
for d in $libs/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# host packages whose code reads R from its own package
pkgs+=(com.cyratix.jolive.host.livesdk com.cyratix.jolive.host.share com.cyratix.jolive.host.videosdk)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  $([ -d ../src/main/assets ] && echo -A ../src/main/assets) \
  ${extra:+--extra-packages "$extra"} -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.cyratix.jolive
P
