# Links src/main/res with the resources of every AAR in target/aar and writes R classes;
# the AARs' classes go to target/classes. Usage: sh aapt.sh <target dir> <framework-res.apk>
set -e
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
T=$(cd "$1" && pwd); FW=$2
mkdir -p "$T/classes" "$T/generated-sources/aapt"
RES=""; PKGS=""
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$d/classes.jar" && rm -rf META-INF)
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I "$FW" -J "$T/generated-sources/aapt" -F "$T/resources.ap_" \
  --extra-packages "${PKGS#:}"
