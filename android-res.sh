#!/bin/sh
# Run by mvn (exec-maven-plugin, generate-sources) from the project directory.
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their
# classes into target/classes, runs aapt to generate R.java (app + every AAR package)
# and target/resources.ap_, and writes Robolectric's test_config.properties.
set -eu
T=$(pwd)/target
# Debian's aapt and android-framework-res must be installed (.ci/run installs them)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# unzip ARCHIVE DIR (unzip is much faster than one JVM per archive; jar comes with every JDK)
x() { if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }

res="" pkgs=""
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for aar in "$T"/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && x "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && x "$j" "$T/classes"
  done
  rm -rf "$T/classes/META-INF/MANIFEST.MF"
  if [ -d "$d/res" ]; then
    # aapt 1 does not know the <id name="x"/> shorthand that newer AARs use
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res="$res -S $d/res"
  fi
  # an R class is only needed for AARs whose R.txt lists symbols
  [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done

aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res $res -A src/main/assets \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
PROPS
