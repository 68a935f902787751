#!/bin/bash
# Wrap the non-OSGi (or badly-OSGi) jars that the Eclipse workbench needs, with the
# Bundle-SymbolicNames Eclipse's own bundles require. Usage: wrap-nonosgi.sh <bnd.jar> <srcdir> <outdir>
# srcdir holds Maven-named jars (artifactId-version.jar); outdir receives bsn_version.jar files.
set -euo pipefail
BND=$1; SRC=$2; OUT=$3; mkdir -p "$OUT"; TMP=$(mktemp -d)
wrap() { # artifact-jar-prefix bsn [version] -- version defaults to the jar's Maven version padded to x.y.z
  local jar; jar=$(ls "$SRC"/$1-[0-9]*.jar 2>/dev/null | head -1) || true
  [ -n "$jar" ] || { echo "wrap: no $1 jar, skipped"; return 0; }
  local v=${3:-$(basename "$jar" .jar | sed "s/^$1-//")}
  v=$(echo "$v" | awk -F. '{printf "%d.%d.%d", $1, $2, $3}')
  set -- "$1" "$2" "$v" "${4:-$v}"
  cat > "$TMP/$2.bnd" <<EOT
Bundle-SymbolicName: $2
Bundle-Version: $3
Bundle-Name: $2 (wrapped from $(basename "$jar"))
Export-Package: *;version=$4;-noimport:=true
Import-Package: *;resolution:=optional
-nouses: true
-removeheaders: Bnd-LastModified,Tool,Created-By
EOT
  java -jar "$BND" wrap -f -p "$TMP/$2.bnd" -o "$OUT/$2_$3.jar" "$jar"
  rm -f "$jar"
}
wrap batik-css org.apache.batik.css
wrap batik-util org.apache.batik.util
wrap batik-i18n org.apache.batik.i18n
wrap batik-constants org.apache.batik.constants
wrap batik-shared-resources org.apache.batik.shared.resources
wrap xmlgraphics-commons org.apache.xmlgraphics
wrap xml-apis-ext org.w3c.css.sac 1.3.0          # e4.ui.css.* import org.w3c.css.sac;version=1.3.0
wrap commons-logging org.apache.commons.logging
# jxpath 1.3 has an OSGi manifest, but with mandatory imports (javax.servlet, org.jdom, beanutils) -> re-wrap
wrap commons-jxpath org.apache.commons.jxpath
# Eclipse <= 4.2x Require-Bundle the Orbit names javax.annotation / javax.inject
wrap jakarta.annotation-api javax.annotation
wrap javax.inject javax.inject 1.0.0
rm -rf "$TMP"
