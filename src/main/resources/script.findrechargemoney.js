(function(){var e=document.getElementById("amount");return e==null?null:e.textContent;})()
