# Runs a WMI query on a remote Hyper-V host and prints each object found as "Name : Value"
# lines followed by an empty line; the properties of the embedded object named by the last
# argument (e.g. PrivateProperties) are printed in place of that property. "end" closes the
# output. The password is read from the named pipe, as an encrypted secure string, after
# "pending" has been printed.
# Arguments: user name, pipe name, computer, WQL query, namespace, property to expand.
param($userName, $pipeName, $computer, $query, $namespace, $expand)

[reflection.Assembly]::LoadWithPartialName('system.core') | out-null
$pipe = new-object System.IO.Pipes.NamedPipeServerStream($pipeName)
write-host "pending"
$pipe.WaitForConnection()
$sr = new-object System.IO.StreamReader($pipe)
$secret = $sr.ReadLine()
$sr.dispose()
$pipe.dispose()

$password = convertto-securestring $secret
$credential = new-object -typename System.Management.Automation.PSCredential -argumentlist $userName, $password

$objects = get-wmiobject -query $query -namespace $namespace -computername $computer -credential $credential -authentication PacketPrivacy -impersonation Impersonate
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
