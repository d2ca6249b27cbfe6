// The page loading indication of the console's screens (PageLoadingIndicationInjector writes it
// before each screen): a click on a link or a submit button of the screen shows the message
// ${loadingIndicatorMessage} until the next page is shown.
function ${nameSpace}showLoadingIndicator(event) {
    var indicator = document.getElementById("${nameSpace}loadingIndicator");
    if (indicator == null) {
        indicator = document.createElement("div");
        indicator.id = "${nameSpace}loadingIndicator";
        indicator.className = "message";
        indicator.appendChild(document.createTextNode("${loadingIndicatorMessage}"));
        document.body.appendChild(indicator);
    }
    indicator.style.display = "block";
    return true;
}
