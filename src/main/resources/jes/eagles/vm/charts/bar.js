#if($xAxis)#set($c='xAxis')#set($v='yAxis')#set($a=$xAxis)#else#set($c='yAxis')#set($v='xAxis')#set($a=$yAxis)#end
{title:{text:'$title'},tooltip:{},grid:{containLabel:true,top:40},
$c:{type:'category',data:[#foreach($l in $a)#set($n="$!l")'$n.replace('\','\\').replace("'","\'").replace('<','\x3c')'#if($foreach.hasNext),#end#end]},$v:{type:'value'},
series:[{name:'$tipText',type:'bar',data:[#foreach($d in $datas)$d.value#if($foreach.hasNext),#end#end]}]}
