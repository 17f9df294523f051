#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin). Inputs come from the environment (set in pom.xml):
#   AAPT, FRAMEWORK_RES, EXTRA_PACKAGES (colon separated), BASEDIR, TARGET
# Needs the AARs copied by maven-dependency-plugin into $TARGET/aar-files and $TARGET/aar-test-files.
set -euo pipefail
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

GEN="$TARGET/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN" "$TARGET/classes" "$TARGET/test-classes"

# 0. unzip each AAR into its own folder
for kind in aar aar-test; do
  rm -rf "$TARGET/$kind"; mkdir -p "$TARGET/$kind"
  for f in "$TARGET/$kind-files"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar); unzip -qo "$f" -d "$TARGET/$kind/$n"
  done
done

# 0b. rewrite the AAPT2-only forms that aapt (v1) rejects in AAR values files:
#   <id name="x"/>                          -> <item type="id" name="x"/>        (lifecycle 2.3, savedstate 1.1)
#   <attr format="f" name="android:x"/>     -> <attr name="android:x"/>          (constraintlayout 2.1)
find "$TARGET"/aar/*/res -path '*/values*/*.xml' -print0 2>/dev/null | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
#   ="@id/x" used before the view that declares @+id/x                (material 1.4 layouts)
#                                           -> ="@+id/x" (declares the id if it is not yet known)
find "$TARGET"/aar/*/res \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' \) -print0 2>/dev/null \
  | xargs -0 -r sed -i -e 's#="@id/#="@+id/#g'

# 1. AAR classes onto the class paths (javac and surefire both see target/classes and target/test-classes)
for d in "$TARGET"/aar/*/; do
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$TARGET/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$TARGET/classes"; done
done
rm -f "$TARGET/classes/META-INF/MANIFEST.MF"
if [ -d "$TARGET/aar-test" ]; then
  for d in "$TARGET"/aar-test/*/; do
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$TARGET/test-classes"
  done
fi

# 2. resource dirs and R packages of the AARs (sorted for a stable command line)
RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for d in $(ls -d "$TARGET"/aar/*/ | sort); do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "${d%/}/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
[ -n "${EXTRA_PACKAGES:-}" ] && PKGS+=(${EXTRA_PACKAGES//:/ })
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")

CMD=("$AAPT" package -f -m --auto-add-overlay
     -M "$BASEDIR/src/main/AndroidManifest.xml"
     -I "$FRAMEWORK_RES"
     "${RES_ARGS[@]}" "${ASSET_ARGS[@]}"
     -J "$GEN"
     --extra-packages "$EXTRA"
     -F "$TARGET/resources.ap_")
printf '%q ' "${CMD[@]}" > "$TARGET/aapt-command.txt"; echo >> "$TARGET/aapt-command.txt"
"${CMD[@]}"
echo "aapt: R for $(find "$GEN" -name R.java | wc -l) packages, $(du -h "$TARGET/resources.ap_" | cut -f1) resources.ap_"
