# Runs a WMI query on this Hyper-V host and prints each object found as "Name : Value" lines
# followed by an empty line; the properties of the embedded object named by the last argument
# (e.g. PrivateProperties) are printed in place of that property. "end" closes the output.
# Arguments: WQL query, namespace, property to expand.
param($query, $namespace, $expand)

$objects = get-wmiobject -query $query -namespace $namespace
foreach ($object in $objects) {
    foreach ($property in $object.Properties) {
        if ($property.Name -eq $expand -and $property.Value -ne $null) {
            foreach ($inner in $property.Value.Properties) {
                write-host ($inner.Name + " : " + $inner.Value)
            }
        } else {
            write-host ($property.Name + " : " + $property.Value)
        }
    }
    write-host ""
}
write-host "end"
