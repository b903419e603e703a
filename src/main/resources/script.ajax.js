(function(){try{var x=new XMLHttpRequest();x.open("{1}","{0}",false);x.send(null);return x.responseText;}catch(e){return null;}})()
