#!/bin/sh
# Stand-in for the application server's versionInfo script: the product and the version
# recorded in properties/version/WAS.product.
home=$(cd "$(dirname "$0")/.." && pwd)
version=$(sed -n 's:.*<version>\(.*\)</version>.*:\1:p' "$home/properties/version/WAS.product")
echo "Installed Product"
echo "Name                  IBM WebSphere Application Server"
echo "Version               $version"
