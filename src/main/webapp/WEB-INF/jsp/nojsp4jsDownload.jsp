<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>风险预警</title>
<link rel="stylesheet" href="webjars/extjs/4.2.1.883/resources/ext-theme-classic/ext-theme-classic-all.css">
<script src="webjars/extjs/4.2.1.883/ext-all.js"></script>
<script src="webjars/extjs/4.2.1.883/locale/ext-lang-zh_CN.js"></script>
</head>
<body>
<script>
${jsContent}
</script>
</body>
</html>
