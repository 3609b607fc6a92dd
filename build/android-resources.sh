#!/usr/bin/env bash
# Makes the Android libraries usable by Maven: unpacks each AAR's classes into the class output,
# links the app's and the libraries' resources with Debian's aapt into the resource package and
# the R classes, and writes Robolectric's test_config.properties.
# Usage: android-resources.sh <build directory>   (run by exec-maven-plugin in generate-sources)
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
libs=$out/libs
gen=$out/generated-sources/r
rm -rf "$libs" "$gen"
mkdir -p "$libs" "$gen" "$out/classes" "$out/test-classes/com/android/tools" "$out/symbols"

unpack() { # aar, class output
  local name dir
  name=$(basename "$1" .aar)
  dir=$libs/$name
  mkdir -p "$dir"
  unzip -q -o "$1" classes.jar 'res/*' R.txt AndroidManifest.xml -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
  return 0
}

for aar in "$out"/aar/main/*.aar; do unpack "$aar" "$out/classes"; done
for aar in "$out"/aar/test/*.aar; do
  [ -f "$out/aar/main/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"
done

res_args=(-S "$base/src/main/res")
for dir in "$libs"/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
  -J "$gen" -F "$out/app.ap_" --output-text-symbols "$out/symbols"

# Each library reads its own R class: its R.txt names the entries, the app's symbols give the ids.
for dir in "$libs"/*/; do
  [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] || continue
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR == NR { key = $2 " " $3; line = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", line); ids[key] = line; kind[key] = $1; next }
    { key = $2 " " $3; if (key in ids && !(key in seen)) { seen[key] = 1; types[$2] = types[$2] key "\n" } }
    END {
      print "package " pkg ";\npublic final class R {"
      for (t in types) {
        print "  public static final class " t " {"
        n = split(types[t], keys, "\n")
        for (i = 1; i < n; i++) {
          split(keys[i], parts, " ")
          print "    public static " (kind[keys[i]] == "int[]" ? "int[] " : "int ") parts[2] " = " ids[keys[i]] ";"
        }
        print "  }"
      }
      print "}"
    }' "$out/symbols/R.txt" "$dir/R.txt" > "$gen/${pkg//.//}/R.java"
done

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_custom_package=com.fennelio.android.solitaire
EOF
rm -rf "$out/aar"
