#!/usr/bin/env bash
# Called by the pom in generate-sources: puts every AAR's classes on the class path, then compiles and
# links the app's and the AARs' resources with Debian's aapt2 into the R classes and the resource APK
# that Robolectric loads.
set -euo pipefail
base=$1
out=$2
aars=$out/aars
gen=$out/generated-sources/r
zips=$out/res-zips
mkdir -p "$aars" "$out/classes" "$gen" "$zips" "$out/test-classes/com/android/tools"

for aar in "$out"/aar-files/*.aar; do
    d=$aars/$(basename "$aar" .aar)
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
done

extra=()
libs=()
for d in "$aars"/*/; do
    d=${d%/}
    name=$(basename "$d")
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && extra+=("$pkg")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        [ "$zips/$name.zip" -nt "$d/res" ] || aapt2 compile --dir "$d/res" -o "$zips/$name.zip"
        libs+=(-R "$zips/$name.zip")
    fi
done

# The first commit's androidx.cardview.R stays: its ids are kept by a stable-ids file made from it.
awk '/static final class (attr|color|dimen|style) /{type=$5; next}
     /static final class /{type=""}
     type!="" && /static final int/ {name=$5; sub(/;/, "", $7); if (type=="style") gsub(/_/, ".", name);
         print "in.prisatia.doctorplus:" type "/" name " = " $7}' \
    "$base/src/main/java/androidx/cardview/R.java" > "$out/stable-ids.txt"

rm -f "$zips/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$zips/app.zip"
rm -rf "$gen" && mkdir -p "$gen"
aapt2 link -o "$out/resources.apk" -I /usr/share/android-framework-res/framework-res.apk \
    --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay --java "$gen" \
    --extra-packages "$(IFS=:; echo "${extra[*]}")" --stable-ids "$out/stable-ids.txt" \
    "${libs[@]}" "$zips/app.zip"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=in.prisatia.doctorplus
PROPS
