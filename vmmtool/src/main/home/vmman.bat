@echo off
rem VM Manager Data Collector: vmman.bat <command> (vmman.bat -help lists the commands).
rem The home of the data collector is the directory of this script.
set VMMAN_HOME=%~dp0
cd /d "%VMMAN_HOME%"
java -Dcom.ibm.license.mgmt.datacollector.home.path="%VMMAN_HOME%." -cp "%VMMAN_HOME%lib\*" com.ibm.license.mgmt.datacollector.Runner %*
