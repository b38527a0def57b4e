#!/bin/bash
# Links src/main/res with aapt2 under the ids of the committed R.java, unpacks the AARs' classes
# and tells Robolectric where the linked resources are. Run by Maven in generate-sources.
set -e
cd "$(dirname "$0")"
T=target/res
rm -rf $T target/generated-sources/r
mkdir -p $T/aar target/generated-sources/r target/classes target/test-classes/com/android/tools

awk '/public static final class/ { type = $5 }
     /public static int [A-Za-z0-9_]+ = [0-9]+;/ && type != "styleable" {
         sub(";", "", $6); printf "com.elneren.shixipc:%s/%s = 0x%08x\n", type, $4, $6 }' \
    src/main/java/com/elneren/shixipc/R.java > $T/stable-ids.txt

aapt2 compile --dir src/main/res -o $T/app.zip
LINK=(-R $T/app.zip)
PACKAGES=()
for aar in target/aars/*/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    out=target/classes
    [[ $aar == target/aars/test/* ]] && out=target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $out
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $T/$name.zip
        LINK+=(-R $T/$name.zip)
    fi
    if [ -s "$dir/R.txt" ]; then
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --stable-ids $T/stable-ids.txt --auto-add-overlay \
    "${LINK[@]}" ${EXTRA:+--extra-packages "$EXTRA"} --java target/generated-sources/r -o $T/app.ap_
rm target/generated-sources/r/com/elneren/shixipc/R.java

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.elneren.shixipc
EOF
