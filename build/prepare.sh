#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AARs and builds R with aapt.
set -euo pipefail
T=target
# AARs: classes into target/classes (test-only ones into target/test-classes), res for aapt.
mkdir -p $T/classes $T/test-classes $T/aar-unpacked
res=() pkgs=()
unpack() { # aar, classes dir
  local name; name=$(basename "$1" .aar); local d=$T/aar-unpacked/$name
  if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -qo "$1" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  return 0
}
for a in $T/aar/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar-test/*.aar; do [ -f "$T/aar/$(basename "$a")" ] || unpack "$a" $T/test-classes; done
pkgs+=(com.zalnenor.smartmansions.android.registration.firebase com.zalnenor.richmond)
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/classes/resources.ap_ -A src/main/assets
# The ride app: TulumSmartMansionApplication with AuthSplashActivity as launcher, and its resources as
# overlays of src/main/res (first -S wins). They only change values of existing names, so R keeps its ids.
mkdir -p $T/apps
sed -e 's/\.app\.TourApplication/.app.TulumSmartMansionApplication/' -e 's/"\.SplashActivity"/"AUTH"/' \
  -e 's/"\.AuthSplashActivity"/".SplashActivity"/' -e 's/"AUTH"/".AuthSplashActivity"/' src/main/AndroidManifest.xml > $T/apps/AndroidManifest.xml
for app in ride redeem; do
  overlays=(-S src/ride/res) && [ $app = redeem ] && overlays=(-S src/redeem/res "${overlays[@]}")
  rm -rf $T/apps/$app && mkdir -p $T/apps/$app/r
  aapt package -f -m --auto-add-overlay -M $T/apps/AndroidManifest.xml "${overlays[@]}" -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/apps/$app/r -F $T/apps/$app/resources.ap_ -A src/main/assets
  diff -r $T/generated-sources/r $T/apps/$app/r >/dev/null || { echo "$app: R ids differ from the tour app's"; exit 1; }
done
