#!/usr/bin/env bash
# Part of the Maven build (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes (classes.jar and libs/*.jar) into target/aar-classes and target/classes, and runs Debian's aapt over
# the app's res/ and the AARs' res/ to make the R classes and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AAR=$T/aar
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$T/classes" "$T/aar-classes" "$T/generated-sources/r"

res_args=()
packages="com.weldabex.base:weldabex.com.basic:com.weldabex.seek"
for f in "$AAR"/*.aar; do
  name=$(basename "$f" .aar)
  dir="$AAR/$name"
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$f" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      rc=0; unzip -qo "$jar" -x "META-INF/*" -d "$T/aar-classes" 2>/dev/null || rc=$?
      case $rc in 0|1|11) ;; *) exit $rc ;; esac   # 1: empty jar, 11: nothing but META-INF
    done
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case ":$packages:" in *":$pkg:"*) ;; *) packages="$packages:$pkg" ;; esac
done

cp -r "$T/aar-classes/." "$T/classes/"

# stand-ins in stubs/ that carry an R package of their own
for p in stubs/res-packages.txt; do
  [ -f "$p" ] && while read -r pkg; do [ -n "$pkg" ] && packages="$packages:$pkg"; done < "$p"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$packages"
