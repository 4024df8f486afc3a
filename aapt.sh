#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copy-dependencies has copied every resolved AAR to target/aar/*.aar.
#  1. unzips each AAR; its classes.jar (+ libs/*.jar) is extracted into target/classes, which is
#     on the kotlinc, javac and surefire classpath
#  2. compiles each AAR's res/ and the app's res/ with aapt2 and links them (app last = highest
#     priority) against the framework (default: Debian's API-29 framework-res.apk) into
#     target/aapt/resources.apk, which Robolectric loads via com/android/tools/test_config.properties
#  3. generates R.java: the app's (all symbols) via aapt2, and one per library package from the
#     AAR's own R.txt with the final ids taken from the app's R.txt (what AGP does)
# Usage: aapt.sh <target dir> [framework .apk, or an android-all .jar]  (run from the project dir)
set -euo pipefail
T=${1:?usage: aapt.sh <target dir> [framework.apk|android-all.jar]}
FW=${2:-/usr/share/android-framework-res/framework-res.apk}
OUT="$T/aapt"; GEN="$T/generated-sources/r"
rm -rf "$OUT" "$GEN"; mkdir -p "$OUT/flat" "$OUT/aar" "$OUT/fw" "$GEN" "$T/classes"
if [[ $FW == *.jar ]]; then  # android-all jar: its resources.arsc + AndroidManifest.xml form a framework apk
  unzip -qo "$FW" resources.arsc AndroidManifest.xml -d "$OUT/fw"
  (cd "$OUT/fw" && zip -q -0 ../framework.apk resources.arsc AndroidManifest.xml); FW="$OUT/framework.apk"
fi
overlays=()
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar); d="$OUT/aar/$n"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$OUT/flat/$n.zip"
    overlays+=(-R "$OUT/flat/$n.zip")
  fi
done
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions" "$T/classes/META-INF/MANIFEST.MF"
aapt2 compile --dir src/main/res -o "$OUT/flat/app.zip"
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay -A src/main/assets \
  "${overlays[@]}" -R "$OUT/flat/app.zip" \
  --java "$GEN" --output-text-symbols "$OUT/R.txt" -o "$OUT/resources.apk"
nr=0
for d in "$OUT"/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -f "$GEN/${pkg//.//}/R.java" ] && continue
  mkdir -p "$GEN/${pkg//.//}"
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; jt[k] = $1; next }
    { k = $2 " " $3; if (!(k in val) || (k in done)) next; done[k] = 1
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " jt[k] " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (i = 1; i <= n; i++) print "  public static final class " order[i] " {\n" body[order[i]] "  }"
          print "}" }' "$OUT/R.txt" "$d/R.txt" > "$GEN/${pkg//.//}/R.java"
  nr=$((nr + 1))
done
echo "aapt.sh: linked $((${#overlays[@]} / 2)) AAR res dirs; generated R.java for app + $nr library packages"

