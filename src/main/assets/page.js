// The one script of every page. It styles the page from the reader's settings, which
// injectedObject (JavaScriptInterface) hands on, and defines getAllTextInColumn, which the
// reader's "add bookmark" item runs.

// The page colours of InfoActivity.setBackground, by the stored background index.
var PAGE_COLOURS = ["#FFFFFF", "#000000", "#fff6c2", "#e0e0e0", "#f5e9d6", "#cfd8ff", "#a68a5e"];

document.write("<style>@font-face { font-family: IrmIEUcs; src: url(IrmIEUcs.ttf); }" +
	" body { margin: 8px; } h2 { text-align: center; } .cs { font-family: IrmIEUcs; }" +
	" table { width: 100%; border-collapse: collapse; } td { width: 50%; vertical-align: top; padding: 0 4px; }</style>");

window.addEventListener("load", function () {
	var settings = window.injectedObject;
	if (!settings) return;
	var page = document.body.style;
	var background = settings.backgroundCode();
	if (PAGE_COLOURS[background]) {
		page.backgroundColor = PAGE_COLOURS[background];
		page.color = background == 1 ? settings.whiteLettersColorString() : "#000000";
	}
	page.lineHeight = settings.lineHeightString();
	// Bold is for the Russian text (class ru) alone.
	if (settings.boldFont() == 1)
		document.head.insertAdjacentHTML("beforeend", "<style>.ru { font-weight: bold; }</style>");
});

// The prayer has no chapter to bookmark, so it gets no getAllTextInColumn.
if (location.href.indexOf("Molitva") == -1) {
	// Hands the text of the verse lines shown in the box (x, y, w, h) of the window to
	// parseVerseNumberAndAddBokmark, a line each.
	window.getAllTextInColumn = function (x, y, w, h) {
		var lines = [];
		var verses = document.querySelectorAll("p, td");
		for (var i = 0; i < verses.length; i++) {
			var box = verses[i].getBoundingClientRect();
			if (box.right > x && box.left < x + w && box.bottom > y && box.top < y + h)
				lines.push(verses[i].textContent);
		}
		injectedObject.parseVerseNumberAndAddBokmark(lines.join("\n"));
	};
}
