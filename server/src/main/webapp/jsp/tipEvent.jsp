<%-- Included by every console screen (BasePortlet) after its markup: the screen's window tells
     the page that it is shown. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<script type="text/javascript">
if (window.parent && window.parent !== window && window.parent.postMessage) {
    window.parent.postMessage("tipEvent:shown", "*");
}
</script>
