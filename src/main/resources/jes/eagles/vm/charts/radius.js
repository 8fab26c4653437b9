{title:{text:'$title'},tooltip:{trigger:'item',formatter:'{a}<br/>{b}: {c} ({d}%)'},
legend:{orient:'vertical',left:'left',top:30,data:[#foreach($l in $legend)#set($n="$!l")'$n.replace('\','\\').replace("'","\'").replace('<','\x3c')'#if($foreach.hasNext),#end#end]},
series:[{name:'$tipText',type:'pie',roseType:'radius',radius:['20%','65%'],center:['60%','55%'],
data:[#foreach($d in $datas)#set($n="$!d.name"){name:'$n.replace('\','\\').replace("'","\'").replace('<','\x3c')',value:$d.value}#if($foreach.hasNext),#end#end]}]}
