{title:{text:'$title'},tooltip:{trigger:'item',formatter:'{a}<br/>{b}: {c}'},
legend:{orient:'vertical',left:'left',top:30,data:[#foreach($l in $legend)#set($n="$!l")'$n.replace('\','\\').replace("'","\'").replace('<','\x3c')'#if($foreach.hasNext),#end#end]},
series:[{name:'$tipText',type:'funnel',left:'30%',width:'60%',top:40,bottom:20,
data:[#foreach($d in $datas)#set($n="$!d.name"){name:'$n.replace('\','\\').replace("'","\'").replace('<','\x3c')',value:$d.value}#if($foreach.hasNext),#end#end]}]}
