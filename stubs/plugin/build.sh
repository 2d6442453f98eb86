#!/usr/bin/env bash
# Builds the plug-in server's folder: target/plugin-server/configs (what it lists for each app id and version)
# and target/plugin-server/packages (the stand-in plug-in package, made with aapt). Runs from stubs/.
set -euo pipefail
out=target/plugin-server
mkdir -p $out/packages $out/configs
aapt package -f -M plugin/AndroidManifest.xml -S plugin/res \
  -I /usr/share/android-framework-res/framework-res.apk -F $out/packages/home.apk
cp plugin/configs/*.txt $out/configs/
