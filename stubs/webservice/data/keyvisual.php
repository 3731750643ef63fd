<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>Motorrad Zentrum</title></head>
<body>
<h1>Motorrad Zentrum</h1>
<p>Willkommen im Motorrad Zentrum.</p>
</body>
</html>
