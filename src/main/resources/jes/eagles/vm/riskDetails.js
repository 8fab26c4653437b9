(function(row){
var ps=[];
#foreach($t in $sqlMap)
#set($s="$!t.title")
(function(n,title,form){
	var st=Ext.create('Ext.data.Store',{pageSize:form?1:20,autoLoad:!form,fields:[#foreach($f in $t.fieldList)'$f'#if($foreach.hasNext),#end#end],
		proxy:{type:'ajax',url:'riskDetail.ajax',extraParams:Ext.apply({f:'*.rm0101',n:n},row),reader:{type:'json',root:'datas',totalProperty:'total'}}}),
	ks=[#foreach($k in $t.keyList)#set($v="$!k.value")['$k.key','$v.replace('\','\\').replace("'","\'")']#if($foreach.hasNext),#end#end];
	ps.push(form?{xtype:'form',title:title,autoScroll:true,bodyPadding:10,
		items:Ext.Array.map(ks,function(k){return {xtype:'displayfield',name:k[0],fieldLabel:k[1],labelWidth:150};}),
		listeners:{afterrender:function(p){st.load(function(){if(st.getCount())p.getForm().loadRecord(st.first());});}}}
	:{xtype:'grid',title:title,store:st,bbar:{xtype:'pagingtoolbar',store:st,displayInfo:true},
		columns:Ext.Array.map(ks,function(k){return {text:k[1],dataIndex:k[0]};})});
})($t.n,'$s.replace('\','\\').replace("'","\'")',#if($t.xtype)true#{else}false#end);
#end
Ext.create('Ext.window.Window',{title:'风险信号明细',width:900,height:480,layout:'fit',maximizable:true,
	items:{xtype:'tabpanel',items:ps}}).show();
})
