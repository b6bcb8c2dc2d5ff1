#!/usr/bin/env bash
# Run by Maven before compiling. Unpacks the AARs that Maven copied to target/deps: their classes
# go to target/classes, their resources are compiled with the app's by Debian's aapt against
# Debian's framework-res.apk into target/resources.ap_, with an R class for each library package.
# The committed R classes (com.example.kbattery.R, androidx.fragment.R) are the ones compiled; their
# ids are kept by a public.xml generated from them. aapt1 gives attr the first type id, so attr,
# anim (committed at that id) and styleable are not pinned.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/pin" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/pin/res/values" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res=(-S src/main/res) pkgs=
for f in "$T"/deps/*; do
  if [[ $f == *.jar ]]; then unzip -qo "$f" -d "$T/classes"; continue; fi
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/res" ] || continue
  # What aapt1 can't read in the newer AARs' resources.
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
  res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  [ "$p" = androidx.fragment ] || pkgs+=:$p
done

aapt_package() { aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "$@"; }

# First pass: which resources exist (R.txt), and the real names of the styles.
aapt_package "${res[@]}" -J "$T/pin" --output-text-symbols "$T/pin"
grep -rhoE '<style name="[^"]+"' src/main/res "$T/aar" | cut -d'"' -f2 | sort -u |
  awk '{ n = $0; gsub(/\./, "_", n); print n, $0 }' >"$T/pin/styles.txt"
{
  echo '<resources>'
  awk 'FILENAME ~ /R.txt$/ { have[$2 " " $3] = 1; next }
       FILENAME ~ /styles.txt$/ { style[$1] = $2; next }
       /static final class/ { type = $5; next }
       /public static int [A-Za-z0-9_]+ = / {
         name = $4; id = $6; sub(/;$/, "", id)
         if (type ~ /^(attr|anim|styleable)$/ || !have[type " " name] || seen[type " " name]++) next
         if (id !~ /^0x/) id = sprintf("0x%08x", id)
         if (type == "id") printf "    <item type=\"id\" name=\"%s\"/>\n", name
         if (type == "style") name = style[name]
         printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, id
       }' "$T/pin/R.txt" "$T/pin/styles.txt" src/main/java/com/example/kbattery/R.java src/main/java/androidx/fragment/R.java
  echo '</resources>'
} >"$T/pin/res/values/public.xml"

aapt_package -S "$T/pin/res" "${res[@]}" -F "$T/resources.ap_" -m -J "$T/generated-sources/r" --extra-packages "${pkgs#:}"
rm "$T/generated-sources/r/com/example/kbattery/R.java"

cat >"$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.example.kbattery
EOF
