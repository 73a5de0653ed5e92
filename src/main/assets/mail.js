<script type="text/javascript">
// Put in front of a mail's HTML by EmailDetailActivity. The policy after this script stops the
// mail's own scripts; these functions, defined before it, stay callable by the app.
// The src of every image, so the app can load the "cid:" ones from the mail's inline parts.
function findCIDImageURL() {
    var urls = [];
    var images = document.getElementsByTagName("img");
    for (var i = 0; i < images.length; i++) {
        var src = images[i].getAttribute("src");
        if (src) {
            urls.push(src);
        }
    }
    return urls;
}

// json: {"URLKey": "cid:...", "InlineDataKey": "data:image/jpg;base64,..."}
function replaceImageSrc(json) {
    var data = JSON.parse(json);
    var images = document.getElementsByTagName("img");
    for (var i = 0; i < images.length; i++) {
        if (images[i].getAttribute("src") == data.URLKey) {
            images[i].setAttribute("src", data.InlineDataKey);
        }
    }
}
</script>
<meta http-equiv="Content-Security-Policy" content="script-src 'none'">
